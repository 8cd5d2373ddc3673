/*
 * Fills grid cells with a contact's name, head image and selection mark, reusing cells through a
 * ViewHolder kept in each cell's tag. Items and the selects collection come from MdBaseAdapter. A
 * cell shows its mark when its UserInfo is in selects at the moment getView runs.
 */
package com.branoro.luckymoney.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.model.UserInfo;
import com.branoro.luckymoney.R;

public class ContactGroupAdapter extends MdBaseAdapter<UserInfo> {

    Context context;
    LayoutInflater inflater;
    CommonApplication application;

    public ContactGroupAdapter(Context context) {
        // Only the application context is kept. The cast needs the application to be a
        // CommonApplication, otherwise the constructor throws ClassCastException.
        this.context = context.getApplicationContext();
        this.application = (CommonApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell carries the holder that was set as its tag when it was inflated, which
        // skips the view lookups.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Passing parent with attach false applies the grid's layout params without adding the
            // cell; the grid adds it.
            convertView = inflater.inflate(R.layout.view_lm_choosecontacts_griditem, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        UserInfo userInfo = getItem(position);
        if (userInfo != null) {
            String name = userInfo.getCn();
            // A null or empty name leaves the text view as it is.
            if (!TextUtils.isEmpty(name)) {
                viewHolder.lm_contacts_griditem_name.setText(name);
            }

            // The head image is loaded through the application, keyed by the user id, with an
            // empty third argument.
            application.loadHeadImage(viewHolder.lm_contacts_griditem_img,userInfo.getUid(), "");
            // Membership uses the collection's contains, so the mark depends on UserInfo equality.
            viewHolder.lm_contacts_griditem_select
                    .setVisibility(selects.contains(userInfo) ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        @BindView(com.branoro.wrap.R.layout.activity_schedule_edit)
        ImageView lm_contacts_griditem_img;
        @BindView(com.branoro.wrap.R.layout.activity_schedule_list)
        ImageView lm_contacts_griditem_select;
        @BindView(com.branoro.wrap.R.layout.activity_schedule_edit_info)
        TextView lm_contacts_griditem_name;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
