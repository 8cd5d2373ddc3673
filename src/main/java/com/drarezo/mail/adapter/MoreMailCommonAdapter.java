package com.drarezo.mail.adapter;

import com.drarezo.mail.entity.Element;

import java.util.ArrayList;

/** The tree of the common folders (the special ones and the flagged view), with their unread counts. */
public class MoreMailCommonAdapter extends TreeViewAdapter {
    public MoreMailCommonAdapter(ArrayList<Element> elements, ArrayList<Element> elementsData, FolderItemClickListenerImpl folderListener) {
        // The same tree, but with the unread count shown beside each folder.
        super(elements, elementsData, folderListener, true);
    }
}
