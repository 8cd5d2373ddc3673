package com.branoro.choose.view;

import com.branoro.model.OrganizationNode;

import java.util.List;

/**
 * The department picker's list: what the presenter asks it to show.
 */
public interface ChooseNodeView {

    /**
     * nodes are the children of the current node and may arrive on an io thread.
     */
    void showCurNode(List<OrganizationNode> nodes);

    void showCurCrumbs(List<OrganizationNode> nodes);

    /**
     * The chosen departments changed.
     */
    void refreshNodes();

    void onUpToLimit(int limit);
}
