/*
 * Shows chosen users in a RecyclerView, each row with an avatar, a display name and a delete mark.
 * Identifiers come in through setData. On bind, each one is resolved to an OrganizationUser
 * through OrganizationUserDao, and found users are cached by identifier for later binds. Row taps
 * go to an OnItemClickListener with the holder's position.
 */
package com.branoro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.database.dao.UserDaoCompat;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.OrganizationUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberChooseAdapter extends RecyclerView.Adapter<GroupMemberChooseAdapter.ViewHolder> {
    private List<UserIdentifierInfo> mDatas;
    private OnItemClickListener onItemClickListener;
    /**
     * Maps an identifier to its looked-up user. Entries are only ever added, and neither setData
     * nor clearData empties the map, so a user stays cached after leaving the list.
     */
    private Map<UserIdentifierInfo, OrganizationUser> maps;
    Context context;

    public GroupMemberChooseAdapter(Context context) {
        this.context = context;
        mDatas = new ArrayList<>();
        maps = new HashMap<>();
    }

    /**
     * Replaces the contents with the collection's elements, and null means empty. No notify call
     * is made here, so the RecyclerView redraws only when the caller notifies it.
     */
    public void setData(Collection<UserIdentifierInfo> data) {
        mDatas.clear();
        if (data != null) {
            mDatas.addAll(data);
        }
    }

    public void clearData() {
        mDatas.clear();
    }

    /**
     * Returns the live backing list, so changes made through it also need a notify call to show.
     */
    public List<UserIdentifierInfo> getDatas() {
        return mDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chooser_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserIdentifierInfo info = mDatas.get(position);
        if (info != null) {
            // The first bind looks the user up in the database and caches a found user. A user
            // missing from the table is not cached and shows the account instead.
            if (!maps.containsKey(info)) {
                UserDaoCompat organizationUserDao = OrganizationUserDao.getInstance();
                OrganizationUser organizationUser = organizationUserDao.searchUserByUid(info.getAccount(), info.getAppKey());
                if (organizationUser != null) {
                    maps.put(info, organizationUser);
                }
                holder.name_tv.setText(organizationUser != null ? organizationUser.getCn() : info.getAccount());
            } else {
                holder.name_tv.setText(maps.get(info).getCn());
            }
            // The delete mark shows or hides according to each identifier's isCanDelete flag.
            if(info.isCanDelete()){
               holder.del.setVisibility(View.VISIBLE);

            }else{
                holder.del.setVisibility(View.GONE);
            }
            GlideUtil.createContactHead(holder.icon_iv, info.getAccount());
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * An inner class rather than a static one, so the click handler reads the adapter's current
     * listener even if it is set after the holders exist.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name_tv;
        ImageView icon_iv;
        View del;


        public ViewHolder(View itemView) {
            super(itemView);
            icon_iv = (ImageView) itemView.findViewById(R.id.icon_iv);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            del = itemView.findViewById(R.id.del);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // getPosition gives the holder's position at click time, not necessarily
                        // the one it was bound with.
                        onItemClickListener.onItemClick(view, getPosition());
                    }
                }
            });
        }
    }
}
