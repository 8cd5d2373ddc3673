/*
 * Mutable holder that pairs an int position with a FolderInfoHolder. The constructor sets both
 * values, and either one can be replaced later through its setter. Neither value is checked for
 * range or null.
 */
package com.drarezo.mail.event;

import com.drarezo.mail.activity.FolderInfoHolder;

public class MoreMailEvent {
    private int position;
    private FolderInfoHolder folderInfoHolder;

    public MoreMailEvent(int position,FolderInfoHolder folderInfoHolder) {
        this.position = position;
        this.folderInfoHolder = folderInfoHolder;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public FolderInfoHolder getFolderInfoHolder() {
        return folderInfoHolder;
    }

    public void setFolderInfoHolder(FolderInfoHolder folderInfoHolder) {
        this.folderInfoHolder = folderInfoHolder;
    }
}
