/*
 * ListView adapter that lists organization node titles and marks the last one as the current
 * level. A row whose name is empty shows a fixed string resource. The last row is drawn blue with
 * its left view shown; every other row is gray with the left view hidden.
 */
package com.branoro.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.connect.R;
import com.branoro.model.OrganizationNode;

public class OrganizationTitleIndexAdapter extends McBaseAdapter<OrganizationNode> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is stored in the view tag, so recycled rows skip inflation and view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_organization_index_title_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.left = convertView.findViewById(R.id.left);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrganizationNode organizationNode = getItem(position);
        if (organizationNode != null) {
            if (TextUtils.isEmpty(organizationNode.getName())) {
                holder.title.setText(parent.getContext().getString(R.string.midea));
            } else {
                holder.title.setText(organizationNode.getName());
            }
            // With 4 nodes, only position 3 counts as last.
            boolean isLast = getCount() - 1 == position;
            holder.title.setTextColor(isLast ? parent.getContext().getResources().getColor(R.color.blue) : parent.getContext().getResources().getColor(R.color.gray));
            holder.left.setVisibility(isLast ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }


    static class ViewHolder {
        TextView title;
        View left;
    }


}
