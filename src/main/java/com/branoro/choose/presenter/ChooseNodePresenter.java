package com.branoro.choose.presenter;

import com.branoro.model.OrganizationNode;

import java.util.List;

/**
 * Browsing the department tree and choosing departments, up to a limit.
 */
public interface ChooseNodePresenter {

    /**
     * Shows the tree at its root; with fromStart the crumb path starts over.
     */
    void navToCurDepart(boolean fromStart);

    /**
     * Makes node the current department, extends the crumb path and shows its children.
     */
    void selectNode(OrganizationNode node);

    /**
     * position indexes the crumb path as shown.
     */
    void selectCrumbNode(int position);

    /**
     * Goes up one level; false at the root.
     */
    boolean preDepart();

    /**
     * Chooses the node, or takes it back if it was chosen; the view refreshes only when the choice
     * changed.
     */
    void toggleChoose(OrganizationNode node);

    void cancelChoose(OrganizationNode node);

    void clearChoose();

    /**
     * Tells the view when the chosen departments reach the limit.
     */
    void checkLimit();

    boolean canSelect(OrganizationNode node);

    boolean canChoose(OrganizationNode node);

    boolean isChoose(OrganizationNode node);

    List<OrganizationNode> getChooseNodes();
}
