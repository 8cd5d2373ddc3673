/*
 * Renders organization users as list rows for a contact search and choose screen. Each row shows
 * the user's cn text, an avatar loaded by uid, an optional checkbox and subtitle text. Checkbox
 * visibility follows a caller-set flag. The checked state comes from a caller-supplied set of
 * UserIdentifierInfo, which each row is matched against. A private switch decides whether the
 * position field or the subtitle field gets the OrgUtils subtitle.
 */
package com.branoro.adapter;

import android.content.Context;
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
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.util.Set;

public class ContactSearchChooseAdapter extends McBaseAdapter<OrganizationUser> {



    /**
     * Caches the child views found once per inflated row, so a recycled row can skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        TextView position_name;
        TextView subtitle_tv;
        CheckBox checkbox;

    }

    Context context;

    LayoutInflater inflater;

    /**
     * Applied to every row as it is bound. The setter only stores the flag, so rows already on
     * screen keep their old visibility until they are bound again.
     */
    private boolean isShowCheckBox;

    /**
     * When null, getView never calls setChecked, so a recycled row keeps whatever checked state it
     * last had.
     */
    private Set<UserIdentifierInfo> jids;

    public ContactSearchChooseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout_* attributes on the item's root element in
            // the XML are not applied.
            convertView = inflater.inflate(R.layout.view_contact_chooser_list_item, null);
            holder.icon_iv = (ImageView) convertView.findViewById(com.branoro.wrap.R.id.icon_iv);
            holder.name_tv = (TextView) convertView.findViewById(com.branoro.wrap.R.id.name_tv);
            holder.subtitle_tv = (TextView) convertView.findViewById(R.id.subtitle_tv);
            holder.checkbox = (CheckBox) convertView.findViewById(com.branoro.R.id.checkbox);
            holder.position_name=(TextView) convertView.findViewById(R.id.position_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrganizationUser c = getItem(position);
        if (c != null) {
            holder.name_tv.setText(c.getCn());
            GlideUtil.createContactHead(holder.icon_iv, c.getUid());
            holder.checkbox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
            if (jids != null) {
                // The key is built from uid, appkey and name, and contains relies on
                // UserIdentifierInfo equality. The set must therefore hold values built from the
                // same three fields.
                UserIdentifierInfo info = UserIdentifierInfo.ConstantPool.obtain(c.getUid(), c.getAppkey(), c.getName());
                holder.checkbox.setChecked(jids.contains(info));
            }
            // When true, position_name gets the OrgUtils subtitle and subtitle_tv gets the
            // department name. Otherwise subtitle_tv gets the OrgUtils subtitle and position_name
            // is cleared, so a recycled row drops its stale text.
            if (showDepartmentName()) {
                OrgUtils.setShowSubtitle(holder.position_name, c);
                holder.subtitle_tv.setText(c.getDepartmentname());
            } else {
                OrgUtils.setShowSubtitle(holder.subtitle_tv, c);
                holder.position_name.setText("");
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

    public Set<UserIdentifierInfo> getJids() {
        return jids;
    }

    /**
     * Keeps the caller's set itself, not a copy, so later changes to that set show up the next
     * time rows are bound.
     */
    public void setJids(Set<UserIdentifierInfo> jids) {
        this.jids = jids;
    }

    private String getDepartmentName(String departmentId) {
        return "";
    }

    private boolean showDepartmentName() {
        // Woven by CustomAspect's around advice, which supplies the actual result.
        return false;
    }
}
