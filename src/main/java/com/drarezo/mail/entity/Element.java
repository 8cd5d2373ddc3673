/*
 * Holds one node of a folder tree for display: its depth, its own id, its parent's id, whether it
 * has children, whether it is expanded, and the FolderInfoHolder it shows. All tree fields can be
 * changed through setters, so the code that builds the list can re-parent nodes and expand or
 * collapse them in place; only the folder holder is fixed when the node is built.
 */
package com.drarezo.mail.entity;

import com.drarezo.mail.activity.FolderInfoHolder;

/** A node of the folder tree: its place (id, parent, level) and the folder it shows. */
public class Element {
    private int level;
    private int id;
    /**
     * Links this node to its parent through that parent's id, so the tree is rebuilt by matching
     * ids rather than by holding references.
     */
    private int parendId;
    private boolean hasChildren;
    /**
     * Whether this node's children are currently shown; it is only meaningful when hasChildren is
     * true.
     */
    private boolean isExpanded;
    /**
     * The only field with no setter, because a node always shows the folder it was built for.
     */
    private final FolderInfoHolder folderInfoHolder;

    public Element(String contentText, int level, int id, int parendId, boolean hasChildren, boolean isExpanded,
                   FolderInfoHolder folderInfoHolder, String parentFolderId) {
        this.level = level;
        this.id = id;
        this.parendId = parendId;
        this.hasChildren = hasChildren;
        this.isExpanded = isExpanded;
        this.folderInfoHolder = folderInfoHolder;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParendId() {
        return parendId;
    }

    public void setParendId(int parendId) {
        this.parendId = parendId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public FolderInfoHolder getFolderInfoHolder() {
        return folderInfoHolder;
    }
}
