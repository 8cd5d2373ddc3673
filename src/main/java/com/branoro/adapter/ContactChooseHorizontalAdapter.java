/*
 * Shows the chosen contacts and groups as a horizontal RecyclerView strip, each cell with an
 * avatar, a name and a delete marker. Callers fill the backing list through setData, addData or
 * removeData and then notify the adapter, because only clearData notifies on its own. For each
 * cell, onBindViewHolder picks a group avatar, a "my computer" cell or a contact avatar, and it
 * may fill in a missing name later from the organization database. The flags set before binding
 * (isPlugin, notDel, cancelAble and originalUidList) decide whether the delete marker is shown. A
 * row click passes the view and its current adapter position to the registered
 * OnItemClickListener.
 */
package com.branoro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.connect.R;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationUser;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 联系人横向滚动列表
 * <p>
 */

public class ContactChooseHorizontalAdapter extends RecyclerView.Adapter<ContactChooseHorizontalAdapter.ViewHolder> {

    /**
     * Backing list for the rows. getData returns this live list rather than a copy, so changes a
     * caller makes to it change the rows directly.
     */
    List<UserIdentifierInfo> mData;
    LayoutInflater inflater;
    Context context;
    private OnItemClickListener onItemClickListener;
    private HashMap<String, String> maps;
    /**
     * 不能被删除的uid列表
     */
    private Set<UserIdentifierInfo> originalUidList;
    String from;
    /**
     * isPlugin picks which delete-marker rule applies in onBindViewHolder, and notDel and
     * cancelAble only matter inside their own branch of that rule.
     */
    boolean isPlugin = false;
    boolean notDel = false;
    boolean cancelAble = false;
    /**
     * When true, the row whose account equals MapSDK.getUid() is drawn as the "my computer" cell
     * instead of as a contact.
     */
    private boolean showPC;

    public ContactChooseHorizontalAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mData = new ArrayList<>();
        maps = new HashMap<>();
    }

    public HashMap<String, String> getMaps() {
        return maps;
    }

    public void setMaps(HashMap<String, String> maps) {
        this.maps = maps;
    }

    /**
     * Replaces the contents of the same list object rather than swapping the reference, so a list
     * already returned by getData stays in use. A null argument leaves the list empty, and no
     * change notification is sent.
     */
    public void setData(Collection<UserIdentifierInfo> newdata) {
        mData.clear();
        if (newdata != null) {
            mData.addAll(newdata);
        }
    }

    public void addData(UserIdentifierInfo userIdentifierInfo){
        if(userIdentifierInfo != null){
            mData.add(userIdentifierInfo);
        }
    }

    public void removeData(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Removes every entry whose account equals uid; no change notification is sent.
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mData.get(i).getAccount(), uid)) {
                mData.remove(i);
            }
        }
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public List<UserIdentifierInfo> getData() {
        return mData;
    }

    public void setOriginalUidList(Set<UserIdentifierInfo> originalUidList) {
        this.originalUidList = originalUidList;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPlugin(boolean plugin) {
        isPlugin = plugin;
    }

    public void setNotDel(boolean notDel) {
        this.notDel = notDel;
    }

    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
    }

    public void setShowPC(boolean showPC) {
        this.showPC = showPC;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.view_chooser_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewholder, int i) {
        final UserIdentifierInfo item = mData.get(i);
        // Shows the name, or the account when the name is empty. For contacts this can be replaced
        // later by getName once the avatar request finishes.
        viewholder.name_tv.setText(TextUtils.isEmpty(item.getName()) ? item.getAccount() : item.getName());
        if (item instanceof ContactChooserActivity.GroupIdentifierInfo) {
            TeamInfo teamInfo = null;
            try {
                // The SQLException is only printed, so teamInfo stays null and loadGroupHead is
                // called with null in that case.
                teamInfo = MIMClient.getManager(GroupChatManager.class).getTeamInfoLocal(item.getAccount());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            GlideUtil.loadGroupHead(viewholder.icon_iv, teamInfo, false);
        } else if (showPC && TextUtils.equals(item.getAccount(), MapSDK.getUid())) {
            viewholder.icon_iv.setImageResource(R.drawable.ic_my_computer);
            viewholder.name_tv.setText(R.string.my_computer);
        } else {
            // Reuses the OrganizationUser stored as the item view's tag, so a recycled cell
            // updates one object instead of allocating a new one on each bind. Its uid and appkey
            // are overwritten before each load.
            OrganizationUser user = viewholder.itemView.getTag() instanceof OrganizationUser ? (OrganizationUser) viewholder.itemView.getTag() : null;
            if (user == null) {
                user = new OrganizationUser();
                viewholder.itemView.setTag(user);
            }
            user.setUid(item.getAccount());
            user.setAppkey(item.getAppKey());
            // Both callbacks call getName, so a missing name is filled in whether the avatar loads
            // or fails. Returning false leaves Glide's normal handling of the target in place.
            GlideUtil.loadContactHead(viewholder.icon_iv, user, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    getName(viewholder.name_tv, item);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    getName(viewholder.name_tv, item);
                    return false;
                }
            });
        }
        // Example: with isPlugin false, a row in originalUidList hides the marker unless
        // cancelAble is true. With isPlugin true, the marker hides only when notDel is true and
        // the row is in originalUidList. A null originalUidList always shows the marker.
        if (!isPlugin) {
            if (originalUidList != null && originalUidList.contains(item) && !cancelAble) {
                viewholder.del.setVisibility(View.GONE);
            } else {
                viewholder.del.setVisibility(View.VISIBLE);
            }
        } else {
            if (notDel) {
                if (originalUidList != null && originalUidList.contains(item)) {
                    viewholder.del.setVisibility(View.GONE);
                } else {
                    viewholder.del.setVisibility(View.VISIBLE);
                }
            } else {
                viewholder.del.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Runs only when the item has no name. It looks up the user by account and appkey, then stores
     * either the user's cn or the account on the item itself, so later binds skip the database
     * lookup.
     */
    private void getName(TextView name_tv, UserIdentifierInfo item) {
        if (TextUtils.isEmpty(item.getName())) {
            OrganizationUser user = OrgDaoFactory.getUserDao(context).searchUserByUid(item.getAccount(), item.getAppKey());
            item.setName(user == null ? item.getAccount() : user.getCn());
            name_tv.setText(item.getName());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        View del;

        public ViewHolder(View itemView) {
            super(itemView);
            icon_iv = (ImageView) itemView.findViewById(com.branoro.wrap.R.id.icon_iv);
            name_tv = (TextView) itemView.findViewById(com.branoro.wrap.R.id.name_tv);
            del = itemView.findViewById(R.id.del);
            // The position is read at click time with getAdapterPosition, so it reflects moves
            // since binding. RecyclerView may report NO_POSITION while a layout is pending. The
            // enter/exit calls wrap the whole handler.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }
}
