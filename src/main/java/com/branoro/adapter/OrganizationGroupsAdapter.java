/*
 * Base ListView adapter that shows department nodes from the organization tree, each with a
 * checkbox and a name. Subclasses decide through isChoose whether a node is chosen, and getView
 * combines that answer with parentDepartIds to style each row. Clicks on the name and on the
 * checkbox both go to the OnClickRightOrLeft callback, with isRight false for the name and true
 * for the checkbox. The constructor registers with the default EventBus, so destroy must be called
 * when the adapter is discarded; each GroupDeleteEvent redraws the list on the main thread.
 */
package com.branoro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.connect.R;
import com.branoro.events.ConnectEvent;
import com.branoro.model.OrganizationNode;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class OrganizationGroupsAdapter extends McBaseAdapter<OrganizationNode> {

    /**
     * 组织机构
     */
    private static final int TYPE_GROUP = 0;
    /**
     * 人员
     */
    private static final int TYPE_USER = 1;
    private View.OnClickListener clickListener;


    /**
     * Ids of departments whose name shows a right arrow and stays enabled. setParentDepartIds
     * replaces the whole set, and an empty set means no row gets an arrow.
     */
    private Set<String> parentDepartIds = new HashSet<>();

    public OrganizationGroupsAdapter() {
        EventBus.getDefault().register(this);
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
    }


    public void setParentDepartIds(Set<String> parentDepartIds) {
        this.parentDepartIds = parentDepartIds;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every node type other than USER, DEPART included, uses the group layout.
        if (getItem(position).getType() == OrganizationNode.NodeType.USER) {
            return TYPE_USER;
        } else {
            return TYPE_GROUP;
        }
    }

    public abstract boolean isChoose(OrganizationNode organizationNode);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // A holder is built only for a new view; a recycled view carries its holder in the tag set
        // below.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_GROUP:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_organization_groups_item, parent, false);
                    holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                    holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrganizationNode info = getItem(position);

        // Only department nodes are bound; for any other node the view is returned as it is.
        if (null != info && info.getType() == OrganizationNode.NodeType.DEPART) {
            String deptId = info.getId();
            holder.name_tv.setText(info.getName());
            // Listeners are attached again on every bind, because a recycled view would otherwise
            // still report the node it showed before.
            holder.name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickRightOrLeft != null) {
                        mOnClickRightOrLeft.onClick(info, v, false);
                    }
                }
            });
            boolean isCheck = isChoose(info);

            holder.checkbox.setChecked(isCheck);

            // There are three outcomes. A chosen node has no arrow and is disabled. An unchosen
            // node in parentDepartIds gets the arrow and stays enabled. Any other unchosen node is
            // plain and disabled. For example, with parentDepartIds {"A"} and nothing chosen, node
            // A shows the arrow and node B does not.
            if (isCheck) {
                holder.name_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.name_tv.setEnabled(false);
            } else {
                if (parentDepartIds.contains(info.getId())) {
                    holder.name_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mc_ic_right_arrow, 0);
                    holder.name_tv.setEnabled(true);
                } else {
                    holder.name_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.name_tv.setEnabled(false);
                }
            }

            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickRightOrLeft != null) {
                        mOnClickRightOrLeft.onClick(info, v, true);
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Runs on the main thread, so the redraw may touch views whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectEvent.GroupDeleteEvent event) {
        notifyDataSetChanged();
    }

    public void setOnRightClick(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ViewHolder {
        TextView name_tv;
        CheckBox checkbox;
    }

    private OnClickRightOrLeft mOnClickRightOrLeft;

    public void setOnClickRightOrLeft(OnClickRightOrLeft mOnClickRightOrLeft) {
        this.mOnClickRightOrLeft = mOnClickRightOrLeft;
    }

    public interface OnClickRightOrLeft {
        /**
         * 点击事件 支持点击左右
         *
         * @param organizationNode 对象
         * @param view             被点击view
         * @param isRight          否点击右侧
         */
        void onClick(OrganizationNode organizationNode, View view, boolean isRight);
    }
}
