/*
 * Binds the shown elements that BaseAdapter holds as one vertical section of a virtual-layout
 * list. Each row is indented by its level. The arrow shows only for elements with children, and is
 * turned 90 degrees while the element is open. An arrow tap goes to the tree listener, which opens
 * or closes the element. A tap elsewhere on the row goes to the folder listener along with the
 * row's folder.
 */
package com.drarezo.mail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.entity.Element;

import java.util.ArrayList;

/**
 * A folder tree: the shown elements indented by level, each with an arrow that opens or closes its subfolders;
 * tapping a row opens that folder.
 */
public class TreeViewAdapter extends BaseAdapter<TreeViewAdapter.ViewHolder> {
    private final FolderItemClickListenerImpl mFolderListener;
    /**
     * Optional: arrow taps do nothing while it is null.
     */
    private TreeViewItemClickListenerImp mTreeListener;
    /**
     * Whether unread counts are shown. Only the package-level constructor can set it to true.
     */
    private final boolean mShowCounts;

    public TreeViewAdapter(ArrayList<Element> elements, ArrayList<Element> elementsData, FolderItemClickListenerImpl folderListener) {
        // The public constructor never shows counts.
        this(elements, elementsData, folderListener, false);
    }

    TreeViewAdapter(ArrayList<Element> elements, ArrayList<Element> elementsData, FolderItemClickListenerImpl folderListener,
                    boolean showCounts) {
        super(elements, elementsData);
        mFolderListener = folderListener;
        mShowCounts = showCounts;
    }

    public void setOnItemClickListener(TreeViewItemClickListenerImp listener) {
        mTreeListener = listener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Stacks the rows in a single column.
        return new LinearLayoutHelper();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_tree, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position indexes the shown elements, not the full element data.
        final Element element = getElements().get(position);
        final FolderInfoHolder folder = element.getFolderInfoHolder();
        int indent = holder.itemView.getResources().getDimensionPixelSize(R.dimen.mail_folder_indent);
        // For example, an indent of 16px puts level 0 at 16px from the left and level 2 at 48px.
        // The right padding is always one indent.
        holder.itemView.setPadding(indent * (element.getLevel() + 1), 0, indent, 0);
        holder.icon.setImageResource(folder.iconRes);
        holder.name.setText(folder.displayName);
        holder.count.setText(mShowCounts && folder.unreadMessageCount > 0 ? String.valueOf(folder.unreadMessageCount) : "");
        // INVISIBLE keeps the arrow's space, so names stay aligned between rows with and without
        // children.
        holder.expand.setVisibility(element.isHasChildren() ? View.VISIBLE : View.INVISIBLE);
        holder.expand.setRotation(element.isExpanded() ? 90 : 0);
        holder.expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTreeListener != null) {
                    // The position is read at tap time because the tree may have changed since
                    // binding. It can be RecyclerView.NO_POSITION while an update is pending.
                    mTreeListener.onItemClick(element, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the folder captured when the row was bound.
                mFolderListener.onFolderItemClick(folder, holder.getAdapterPosition());
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView expand;
        final ImageView icon;
        final TextView name;
        final TextView count;

        ViewHolder(View view) {
            super(view);
            expand = (ImageView) view.findViewById(R.id.expand);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            count = (TextView) view.findViewById(R.id.count);
        }
    }
}
