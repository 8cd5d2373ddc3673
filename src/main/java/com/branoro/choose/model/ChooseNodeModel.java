/*
 * Declares the selection state behind a department picker: the current node and breadcrumb path,
 * choosing and unchoosing nodes under a limit, and whether a node may be opened or chosen. In
 * ChooseNodeModelImpl, the boolean results of choose, cancelChoose and toggleChoose report whether
 * the selection changed.
 */
package com.branoro.choose.model;

import com.branoro.model.OrganizationNode;

import java.util.List;

public interface ChooseNodeModel {

    boolean cancelChoose(OrganizationNode node);

    boolean choose(OrganizationNode node);

    List<OrganizationNode> getChildNode(OrganizationNode curNode);

    OrganizationNode preDepart();

    boolean isChoose(OrganizationNode node);

    boolean canChoose(OrganizationNode node);

    void setCurNode(OrganizationNode curNode);

    List<OrganizationNode> getChooseNodes();

    OrganizationNode getCrumbNode(int index);

    List<OrganizationNode> getCrumbNodes();

    void setChooseNodes(List<OrganizationNode> chooseNodes);

    boolean canSelect(OrganizationNode curNode);

    boolean toggleChoose(OrganizationNode curNode);

    public void clearChoose();

    void setLimit(int limit);

    int getLimit();
}
