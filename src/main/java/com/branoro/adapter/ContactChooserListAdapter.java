/*
 * A ListView adapter over ContactGroupInfo rows that shows each contact's avatar, name and
 * subtitle, with an optional checkbox. getView reuses the recycled row through its ViewHolder tag.
 * It marks the checkbox from the uidList set given by setUidList, which is shown only when
 * setShowCheckBox is true.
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
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.ContactGroupInfo;
import com.branoro.utils.OrgUtils;

import java.util.Set;

public class ContactChooserListAdapter extends McBaseAdapter<ContactGroupInfo> {

    /**
     * Both fields are read on every getView, so after changing them the list must be redrawn to
     * update rows already on screen.
     */
    private boolean isShowCheckBox;
    private Set<UserIdentifierInfo> uidList;

    public ContactChooserListAdapter() {
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null convertView inflates a new row and stores the found child views in the tag.
        // Otherwise the holder is taken back from the tag, so a recycled row keeps no lookups to
        // repeat.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_contact_chooser_list_item, viewGroup, false);
            holder.icon_iv = (ImageView) view.findViewById(com.branoro.wrap.R.id.icon_iv);
            holder.name_tv = (TextView) view.findViewById(com.branoro.wrap.R.id.name_tv);
            holder.subtitle_tv = (TextView) view.findViewById(R.id.subtitle_tv);
            holder.checkbox = (CheckBox) view.findViewById(com.branoro.R.id.checkbox);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ContactGroupInfo item = getItem(i);
        // Rows with no contact entry are returned without being filled, so they keep whatever the
        // recycled view last showed.
        if (item != null &&
                item.getContactEntry() != null) {
            holder.name_tv.setText(item.getContactEntry().getCn() != null ?
                    item.getContactEntry().getCn()
                    : item.getContactEntry().getUid());
            OrgUtils.setShowSubtitle(holder.subtitle_tv,item.getContactEntry());
            GlideUtil.createContactHead(holder.icon_iv, item.getContactEntry().getUid());
            holder.checkbox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
            if (uidList != null) {
                // Builds a key from the entry's uid, appkey and name with mode 1 and tests whether
                // uidList contains it. The result therefore depends on how UserIdentifierInfo
                // defines equality.
                UserIdentifierInfo userIdentifierInfo = UserIdentifierInfo.ConstantPool.obtain(item.getContactEntry().getUid(),item.getContactEntry().getAppkey(),item.getContactEntry().getName());
                userIdentifierInfo.setMode(1);
                holder.checkbox.setChecked(uidList.contains(userIdentifierInfo));
            }
        }

        return view;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public Set<UserIdentifierInfo> getUidList() {
        return uidList;
    }

    public void setUidList(Set<UserIdentifierInfo> uidList) {
        this.uidList = uidList;
    }

    static class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        TextView subtitle_tv;
        CheckBox checkbox;
    }
}
