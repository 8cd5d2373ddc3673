/*
 * Binds chat groups (TeamInfo) into swipeable rows under two sticky headers: one for groups the
 * current user owns and one for all others. generateView inflates a row and stores its child views
 * in a ViewHolder kept as the row's tag. fillValues reads that tag back to set the name, avatar,
 * member count and click handlers for one position. Ownership is decided by comparing the group's
 * owner with MapSDK.getUid(), and that same test drives the swipe action label, the header text
 * and the header id. Flags and listeners are plain fields that are read at creation, bind or click
 * time, not when they are set.
 */
package com.branoro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.MapSDK;

import java.util.HashSet;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GroupListAdapter extends MdBaseSwipeAdapter<TeamInfo> implements StickyListHeadersAdapter {
    /**
     * Read only in generateView, so changing it affects rows created afterwards, not rows already
     * inflated.
     */
    private boolean swipable = true;
    /**
     * When true, rows show a checkbox and a row tap toggles selection instead of reporting an item
     * click. It is read at bind time and again inside the click handler.
     */
    private boolean selectable = false;
    private OnItemDeleteListener mOnItemDeleteListener;
    private OnItemCheckChangeListener mOnItemCheckChangeListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Only read here, through contains on a GroupIdentifierInfo built for each row. Adding and
     * removing entries happens outside this adapter, for example in whatever the check-change
     * listener does.
     */
    private Set<UserIdentifierInfo> mUserSet;

    public GroupListAdapter() {
        this.mUserSet = new HashSet<>();
    }

    /**
     * Keeps the caller's set itself, not a copy, so entries the caller adds or removes show on the
     * next bind.
     */
    public GroupListAdapter(Set<UserIdentifierInfo> selectSet) {
        this.mUserSet = selectSet;
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        final ViewHolder holder = new ViewHolder();

        // The inflated layout's root is cast to SwipeLayout, so it must be one. Swiping is
        // switched on or off once here from swipable.
        SwipeLayout view = (SwipeLayout) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_group_list_item, viewGroup, false);
        view.setSwipeEnabled(swipable);
        holder.icon = (ImageView) view.findViewById(R.id.icon_iv);
        holder.name = (TextView) view.findViewById(R.id.name_tv);
        holder.message = (TextView) view.findViewById(R.id.message_tv);
        holder.delLayout = view.findViewById(R.id.del_layout);
        holder.rlGroupItem = view.findViewById(R.id.rl_group_item);
        holder.tvGroupOperate = (TextView) view.findViewById(R.id.tv_group_operate);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        // fillValues casts the tag back to ViewHolder, so every row it fills must have been
        // created by this method.
        view.setTag(holder);
        return view;
    }

    @Override
    public void fillValues(int position, View convertView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final TeamInfo item = getItem(position);
        if (item != null) {
            holder.name.setText(item.getName());
            GlideUtil.loadGroupHead(holder.icon, item, false);
            int num = item.getMember_num();

            // Owners get the destroy label on the swipe action and members get the quit label.
            // getHeaderView and getHeaderId apply the same owner test.
            if (item.getOwner().equals(MapSDK.getUid())){
                holder.tvGroupOperate.setText(convertView.getContext().getString(R.string.group_destroy));
            }else{
                holder.tvGroupOperate.setText(convertView.getContext().getString(R.string.group_quiet));
            }


            // A count of zero or less hides the message line entirely rather than showing a zero.
            if (num > 0) {
                holder.message.setText(convertView.getContext().getString(R.string.group_num, String.valueOf(num)));
                holder.message.setVisibility(View.VISIBLE);
            } else {
                holder.message.setVisibility(View.GONE);
            }

            // The handler captures this bind's position and item. closeAllItems runs first, so the
            // open swipe panel shuts before the delete listener is told.
            holder.delLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAllItems();
                    if (mOnItemDeleteListener != null) {
                        mOnItemDeleteListener.onItemDelete(view, position, item);
                    }
                }
            });

            // Built from team id, app key and name. Whether it is found in mUserSet depends on
            // GroupIdentifierInfo's equals and hashCode.
            final ContactChooserActivity.GroupIdentifierInfo identifierInfo = new ContactChooserActivity.GroupIdentifierInfo(item.getTeam_id(), item.getApp_key(), item.getName());
            holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(mUserSet.contains(identifierInfo));
            holder.rlGroupItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new checked state comes from set membership, not from the checkbox's
                    // current state, and the set is not changed here. If the listener does not
                    // update mUserSet, a second tap produces the same state again.
                    if (selectable) {
                        if (mUserSet.contains(identifierInfo)) {
                            holder.checkBox.setChecked(false);
                        } else {
                            holder.checkBox.setChecked(true);
                        }

                        if (mOnItemCheckChangeListener != null) {
                            mOnItemCheckChangeListener.onCheckChange(holder.checkBox.isChecked(), item);
                        }

                    } else {
                        // Outside selection mode the tap reports the position captured at bind
                        // time.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, position);
                        }
                    }
                }
            });

        }
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_group_item_header, parent, false);
            holder.index = (TextView) view.findViewById(R.id.index);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
            view = convertView;
        }
        TeamInfo item = getItem(position);
        // A null item leaves the header's previous text in place, since nothing is set.
        if (item != null) {
            holder.index.setText(item.getOwner().equals(MapSDK.getUid()) ? R.string.mc_my_created_group : R.string.mc_my_joined_group);
        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        TeamInfo item = getItem(position);
        // Returns id 0 for groups the user owns and 1 otherwise, including a null item. The
        // sticky-header list starts a new header wherever consecutive ids differ, so owned and
        // joined groups that are interleaved would repeat headers.
        if (item != null && item.getOwner().equals(MapSDK.getUid())) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mOnItemDeleteListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setSwipable(boolean swipable) {
        this.swipable = swipable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnItemCheckChangeListener(OnItemCheckChangeListener onItemCheckChangeListener) {
        this.mOnItemCheckChangeListener = onItemCheckChangeListener;
    }

    public interface OnItemCheckChangeListener {
        void onCheckChange(boolean checked, TeamInfo item);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position, TeamInfo group);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Names the SwipeLayout inside the row layout for the swipe base class; the value is the
        // same for every position.
        return R.id.swipe;
    }

    static class HeaderViewHolder {
        TextView index;
    }

    /**
     * Child views of one row, looked up once in generateView and reused by each fillValues.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView message;
        View delLayout;
        View rlGroupItem;
        TextView tvGroupOperate;
        CheckBox checkBox;
    }
}
