/*
 * Binds each department row in a recycled list view, hiding the icon and showing a check box. All
 * row state comes from the OnCheckOrSelect listener at bind time, so refreshing the adapter
 * redraws the checks after the choice changes.
 */
package com.branoro.choose.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.connect.R;
import com.branoro.model.OrganizationNode;

/**
 * The departments under the current one: the check box chooses a department, the row opens it.
 * What may be chosen or opened is asked of the listener.
 */
public class ChooseDepartAdapter extends McBaseAdapter<OrganizationNode> {

    private OnCheckOrSelect onCheckOrSelect;

    public void setOnCheckOrSelect(OnCheckOrSelect onCheckOrSelect) {
        this.onCheckOrSelect = onCheckOrSelect;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so everything below is set again on every bind, listeners included; a
        // reused row never keeps the previous department's state or click target.
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_organization_group_list_item, parent, false);
        final OrganizationNode node = getItem(position);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(com.branoro.R.id.checkbox);
        ((TextView) convertView.findViewById(com.branoro.wrap.R.id.name_tv)).setText(node.getName());
        convertView.findViewById(com.branoro.wrap.R.id.icon_iv).setVisibility(View.GONE);
        checkBox.setVisibility(View.VISIBLE);
        // Without a listener the box is shown unchecked and disabled, and row taps below do
        // nothing.
        checkBox.setChecked(onCheckOrSelect != null && onCheckOrSelect.isChecked(node, position));
        checkBox.setEnabled(onCheckOrSelect != null && onCheckOrSelect.canCheck(node, position));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckOrSelect.onCheck(node, v);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row opens a department only when the listener allows it for this node and
                // position.
                if (onCheckOrSelect != null && onCheckOrSelect.canSelect(node, position))
                    onCheckOrSelect.onSelect(node, v);
            }
        });
        return convertView;
    }

    /**
     * The can and is methods get the row position as well as the node; the on methods get the
     * tapped view instead.
     */
    public interface OnCheckOrSelect {
        void onSelect(OrganizationNode node, View view);

        void onCheck(OrganizationNode node, View view);

        boolean canSelect(OrganizationNode node, int position);

        boolean canCheck(OrganizationNode node, int position);

        boolean isChecked(OrganizationNode node, int position);
    }
}
