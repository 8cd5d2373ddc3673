/*
 * Shows sessions in a ListView, each row with a name, an extra subtitle, an avatar and a checkbox
 * that can be hidden. Row views are reused through a ViewHolder kept in the view's tag. When a set
 * of identifiers is supplied, each row builds a UserIdentifierInfo from the session's uid, the
 * cross-domain app key for its sid and its name, with mode 1. The row's checkbox is ticked when
 * the set contains that identifier.
 */
package com.branoro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.UserIdentifierInfo;

import java.util.Set;

public class SessionChooserListAdapter extends McBaseAdapter<IMSession> {

    /**
     * While this is null, getView never sets the checkbox state, so a recycled row keeps the state
     * from its earlier use.
     */
    private Set<UserIdentifierInfo> uids;

    private boolean isShowCheckBox;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_contact_chooser_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon_iv = (ImageView) convertView.findViewById(com.branoro.wrap.R.id.icon_iv);
            holder.name_tv = (TextView) convertView.findViewById(com.branoro.wrap.R.id.name_tv);
            holder.subtitle_tv = (TextView) convertView.findViewById(R.id.subtitle_tv);
            holder.checkbox = (CheckBox) convertView.findViewById(com.branoro.R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IMSession item = getItem(position);
        if (item != null) {
            holder.name_tv.setText(item.getName());
            holder.subtitle_tv.setText(item.getExtra());
            GlideUtil.createContactHead(holder.icon_iv, item.getUid());
            // Changing setShowCheckBox does not trigger a redraw, so the change appears only as
            // rows pass through getView again.
            holder.checkbox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
            if (uids != null) {
                String appKey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(item.getSid());
                // The contains check depends on how UserIdentifierInfo compares, so entries put
                // into the set must be built from the same fields and with the same mode.
                UserIdentifierInfo userIdentifierInfo = UserIdentifierInfo.ConstantPool.obtain(item.getUid(), appKey, item.getName());
                userIdentifierInfo.setMode(1);
                holder.checkbox.setChecked(uids.contains(userIdentifierInfo));

            }
        }

        return convertView;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    /**
     * Returns the set object itself, so changes made through it affect the ticks on the next
     * getView.
     */
    public Set<UserIdentifierInfo> getJids() {
        return uids;
    }

    public void setJids(Set<UserIdentifierInfo> uids) {
        this.uids = uids;
    }

    static class ViewHolder {
        ImageView icon_iv;

        TextView name_tv;

        TextView subtitle_tv;

        CheckBox checkbox;
    }
}
