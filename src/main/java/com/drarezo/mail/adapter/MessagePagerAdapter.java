/*
 * mFolders is the one list behind the page count, the titles, the fragments and every lookup by
 * name. replaceAll swaps its contents and notifies the pager. getItemPosition then keeps each
 * existing fragment whose folder is still listed, at the folder's new index. Each new page gets a
 * LocalSearch limited to the account. setPrimaryItem tracks the fragment on screen.
 */
package com.drarezo.mail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.search.LocalSearch;

import java.util.ArrayList;
import java.util.List;

/** One message list page a folder; the flagged view lists the flagged messages of all folders. */
public class MessagePagerAdapter extends FragmentStatePagerAdapter {
    private final Account mAccount;
    private final List<FolderInfoHolder> mFolders = new ArrayList<>();
    private NewMessageListFragment mCurrentFragment;

    public MessagePagerAdapter(FragmentManager fm, Account account) {
        super(fm);
        mAccount = account;
    }

    @Override
    public Fragment getItem(int position) {
        String name = mFolders.get(position).name;
        LocalSearch search;
        // The flagged entry's name selects the flagged search, which is not limited to one folder.
        if (FolderInfoHolder.FLAGGED.equals(name)) {
            search = LocalSearch.newFlaggedSearch();
        } else {
            // An ordinary folder page searches that folder alone.
            search = new LocalSearch(name);
            search.addAllowedFolder(name);
        }
        search.addAccountUuid(mAccount.getUuid());
        return NewMessageListFragment.newInstance(search);
    }

    @Override
    public int getCount() {
        return mFolders.size();
    }

    /** A page stays while its folder is listed, wherever it moved to. */
    @Override
    public int getItemPosition(Object object) {
        // For example, [Inbox, Sent] replaced by [Sent, Inbox] moves the Inbox page to index 1. A
        // folder that is no longer listed gets POSITION_NONE, and its fragment is removed.
        int index = getFolderIndex(((NewMessageListFragment) object).getFolderName(false));
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFolders.get(position).displayName;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated each time the pager sets the primary page, and null before the first call.
        mCurrentFragment = (NewMessageListFragment) object;
    }

    public NewMessageListFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Scans the list in order and returns the first matching name, or -1 when none matches.
     */
    public int getFolderIndex(String name) {
        for (int i = 0; i < mFolders.size(); i++) {
            if (mFolders.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public FolderInfoHolder getFolderInfoHolder(int index) {
        return mFolders.get(index);
    }

    /**
     * Returns the list itself, not a copy, so later changes made by replaceAll show through to
     * callers.
     */
    List<FolderInfoHolder> getFolders() {
        return mFolders;
    }

    /**
     * Copies the holders into the adapter's own list, so later changes to the argument list do not
     * alter the pages.
     */
    public void replaceAll(List<FolderInfoHolder> folders) {
        mFolders.clear();
        mFolders.addAll(folders);
        notifyDataSetChanged();
    }
}
