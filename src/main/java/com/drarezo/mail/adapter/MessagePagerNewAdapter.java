package com.drarezo.mail.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.FolderInfoHolder;

/** The pages of an Exchange account, whose folders are also reached from the folder tree by their holder. */
public class MessagePagerNewAdapter extends MessagePagerAdapter {

    public MessagePagerNewAdapter(FragmentManager fm, Account account, Context context) {
        super(fm, account);
    }

    /** The page of the holder's folder, -1 when it has none. */
    public int getIndex(FolderInfoHolder holder) {
        // Goes by the holder's name, so a different holder object for the same folder finds the
        // same page.
        return getFolderIndex(holder.name);
    }
}
