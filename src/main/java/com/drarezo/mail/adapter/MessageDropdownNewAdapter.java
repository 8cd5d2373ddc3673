/*
 * Builds its rows as a filtered copy of the pager's folders: only holders whose folder is in the
 * top group, followed by the fixed "more" entry. The list is rebuilt on every getItem and
 * getItemCount call, so it always follows the pager's current list.
 */
package com.drarezo.mail.adapter;

import android.content.Context;

import com.drarezo.mail.R;
import com.drarezo.mail.activity.FolderInfoHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder grid of an Exchange account: the top folders, then an entry without a folder that opens the whole
 * folder tree.
 */
public class MessageDropdownNewAdapter extends MessageDropdownAdapter {
    private final MessagePagerNewAdapter mPagerAdapter;
    private final FolderInfoHolder mMore;

    public MessageDropdownNewAdapter(MessagePagerNewAdapter pagerAdapter, Context context) {
        super(pagerAdapter);
        mPagerAdapter = pagerAdapter;
        // Created once, and always added as the last row.
        mMore = new FolderInfoHolder(context.getString(R.string.folder_more), R.drawable.mc_mail_folder_more);
    }

    /**
     * For example, pager folders A (top group), B (not) and C (top group) give [A, C, more]. The
     * count is 3, and position 2 is "more".
     */
    private List<FolderInfoHolder> items() {
        List<FolderInfoHolder> items = new ArrayList<>();
        for (FolderInfoHolder holder : mPagerAdapter.getFolders()) {
            if (holder.folder != null && holder.folder.isInTopGroup()) {
                items.add(holder);
            }
        }
        items.add(mMore);
        return items;
    }

    @Override
    protected FolderInfoHolder getItem(int position) {
        return items().get(position);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_message_dropdown_grid;
    }

    @Override
    public int getItemCount() {
        return items().size();
    }
}
