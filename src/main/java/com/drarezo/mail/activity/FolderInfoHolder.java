package com.drarezo.mail.activity;

import android.content.Context;
import android.text.TextUtils;

import com.drarezo.mail.Account;
import com.drarezo.mail.R;
import com.drarezo.mail.mailstore.LocalFolder;
import com.melletix.k9.mail.MessagingException;

/** A folder as the folder lists show it: display name, icon, unread count, and whether more can be loaded. */
public class FolderInfoHolder implements Comparable<FolderInfoHolder> {
    public static final String FLAGGED = "K9Mail-FLAGGED";

    public String name;
    public String displayName;
    public LocalFolder folder;
    public int unreadMessageCount;
    public int iconRes = R.drawable.mc_mail_folder;
    public boolean moreMessages;
    public boolean loading;
    private int rank;

    /** A holder for an entry that is not a folder, such as "more folders". */
    public FolderInfoHolder(String displayName, int iconRes) {
        this.displayName = displayName;
        this.iconRes = iconRes;
    }

    public FolderInfoHolder(Context context, LocalFolder folder, Account account) {
        this(context, folder, account, -1);
    }

    /** An unread count of -1 reads the count from the folder. */
    public FolderInfoHolder(Context context, LocalFolder folder, Account account, int unreadCount) {
        populate(context, folder, account, unreadCount);
    }

    public void populate(Context context, LocalFolder folder, Account account, int unreadCount) {
        this.folder = folder;
        this.name = folder.getName();
        this.displayName = getDisplayName(context, account, name);
        this.moreMessages = folder.hasMoreMessages();
        this.rank = rank(account, name);
        if (unreadCount < 0) {
            try {
                unreadCount = FLAGGED.equals(name) ? 0 : folder.getUnreadMessageCount();
            } catch (MessagingException e) {
                unreadCount = 0;
            }
        }
        this.unreadMessageCount = unreadCount;
    }

    private static int rank(Account account, String name) {
        String[] order = {account.getInboxFolderName(), FLAGGED, account.getDraftsFolderName(),
                account.getSentFolderName(), account.getTrashFolderName(), account.getSpamFolderName()};
        for (int i = 0; i < order.length; i++) {
            if (TextUtils.equals(order[i], name)) {
                return i;
            }
        }
        return order.length;
    }

    /** The special folders by their local names, others by the server's display name. */
    public static String getDisplayName(Context context, Account account, String name) {
        if (name == null) {
            return null;
        }
        int[] names = {R.string.special_mailbox_name_inbox, R.string.special_mailbox_name_flagged,
                R.string.special_mailbox_name_drafts, R.string.special_mailbox_name_sent,
                R.string.special_mailbox_name_trash, R.string.special_mailbox_name_spam};
        int rank = rank(account, name);
        if (rank < names.length) {
            return context.getString(names[rank]);
        }
        int split = name.indexOf("\u0005@");
        return split < 0 ? name : name.substring(0, split);
    }

    public void setMoreMessagesFromFolder(LocalFolder folder) {
        moreMessages = folder.hasMoreMessages();
    }

    @Override
    public int compareTo(FolderInfoHolder o) {
        if (rank != o.rank) {
            return rank - o.rank;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(displayName), String.valueOf(o.displayName));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FolderInfoHolder && TextUtils.equals(name, ((FolderInfoHolder) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
