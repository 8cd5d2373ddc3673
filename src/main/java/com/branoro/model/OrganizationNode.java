/*
 * Contract for a node in an organization tree: its id, settable parent, kind (department or user),
 * display fields and timestamp.
 */
package com.branoro.model;

public interface OrganizationNode {

    String getId();

    OrganizationNode getParent();

    NodeType getType();

    CharSequence getPositionname();

    CharSequence getPosition();

    long getTimestamp();

    String getName();

    String getUniqueKey();

    String getCode();


    void setParent(OrganizationNode node);

    enum NodeType {
        DEPART,
        USER,
    }
}
