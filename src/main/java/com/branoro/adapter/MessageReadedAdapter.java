/*
 * Fills each row of a list of UserIdentifierInfo entries with an avatar and a display name. Rows
 * are reused through a ViewHolder kept in the row's tag. The name comes from a local
 * organization-user lookup by account and app key, and falls back to the raw account when that
 * lookup finds nothing. The avatar is loaded by account, and the row's click icon is hidden on
 * every bind.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.connect.R;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.OrganizationUser;

public class MessageReadedAdapter extends McBaseAdapter<UserIdentifierInfo> {

    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context context;


    public MessageReadedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are found once and cached in the tag. A recycled row reuses that cached holder,
        // which relies on every row coming from this same layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_contact_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(com.branoro.wrap.R.id.icon_iv);
            viewHolder.nickname = (TextView) convertView.findViewById(com.branoro.wrap.R.id.name_tv);
            viewHolder.click = (ImageView)convertView.findViewById(R.id.click);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        UserIdentifierInfo userIdentifierInfo = getItem(i);
        // The lookup returns null when the account is not in the local organization data.
        OrganizationUser uid = OrganizationUserDao.getInstance().searchUserByUid(userIdentifierInfo.getAccount(), userIdentifierInfo.getAppKey());

        if (uid != null) {
            viewHolder.nickname.setText(uid.getCn());
        }else {
            // Setting text in both branches keeps a recycled row from showing the previous row's
            // name.
            viewHolder.nickname.setText(userIdentifierInfo.getAccount());
        }
        viewHolder.click.setVisibility(View.GONE);
        // Avatar failures are printed and swallowed, so one bad row does not abort getView.
        try {
            GlideUtil.createContactHead(viewHolder.icon, userIdentifierInfo.getAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView nickname;
        ImageView click;
    }
}
