/*
 * Lists group members as avatar cells built from UserIdentifierInfo items, loading each avatar by
 * account. A nickname is looked up through SidManager and set as the name. The name view is then
 * hidden on every bind, so only the avatar shows.
 */
package com.branoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.UserIdentifierInfo;

public class MemberViewAdapter extends McBaseAdapter<UserIdentifierInfo> {

    Context context;
    LayoutInflater inflater;
    /**
     * Fetched once at construction and reused for every row's nickname lookup.
     */
    private SidManager sidManager;

    public MemberViewAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        sidManager = MIMClient.getManager(SidManager.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled through the holder stored in the view's tag, so the lookups run once
        // per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.member_item, null);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        String uid = getItem(position).getAccount();
        // A null or empty account skips both the avatar load and the nickname lookup for this row.
        if (!TextUtils.isEmpty(uid)) {
            GlideUtil.createContactHead(holder.icon_iv, uid);
            holder.name_tv.setText(sidManager.getNickName(uid));
        }
        // The name is hidden whether or not a nickname was set above.
        holder.name_tv.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
    }
}
