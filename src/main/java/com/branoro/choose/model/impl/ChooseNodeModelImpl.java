/*
 * Holds the state of a department picker: the node whose children are shown, the breadcrumb path
 * to it, the chosen nodes and the ids of their parents. Choosing a node records its parent's id,
 * which then blocks that parent from being chosen; cancelling the choice removes one such record.
 * setCurNode either builds the breadcrumb path or trims it. Children come from the organization
 * store, and a database error yields an empty list.
 */
package com.branoro.choose.model.impl;

import com.branoro.bean.OrganizationBean;
import com.branoro.choose.model.ChooseNodeModel;
import com.branoro.model.OrganizationNode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseNodeModelImpl implements ChooseNodeModel {

    private OrganizationNode curNode;//当前页面的父节点
    private List<OrganizationNode> chooseNodes = new ArrayList<>();//选中的节点
    /**
     * Holds one entry for each chosen node that has a parent, so a parent id appears once for each
     * of its chosen children.
     */
    private List<String> parentChooseNodes = new ArrayList<>();//已选节点的上级id，不可选
    private List<OrganizationNode> crumbNodes;//面包屑路径
    /**
     * Stays 0 until setLimit is called, and at 0 canChoose admits only nodes that are already
     * chosen.
     */
    private int limit;

    public OrganizationNode getCurNode() {
        return curNode;
    }

    @Override
    public void setCurNode( OrganizationNode curNode) {
        this.curNode = curNode;
        fillCrumbNodes(curNode);
    }

    /**
     * 获取当前点击所在数组面包屑集
     * @param curNode
     */
    private void fillCrumbNodes(OrganizationNode curNode) {
        // The first call builds the whole path by walking up the parents from curNode and then
        // reversing it, so the root comes first.
        if (crumbNodes == null) {
            crumbNodes = new ArrayList<>();
            while (curNode != null) {
                crumbNodes.add(curNode);
                curNode = curNode.getParent();
            }
            Collections.reverse(crumbNodes);
        } else {
            // Later calls either trim the path back to a crumb already on it or append a new node.
            // For example, with [A, B, C], B gives [A, B], and a child D then gives [A, B, D].
            int index = crumbNodes.indexOf(curNode);
            if (index != -1){
                // Removes from the tail downward so the indices still to be visited stay valid.
                for (int i = crumbNodes.size() -1;i> index ;i--){
                    crumbNodes.remove(i);
                }
            }else {
                crumbNodes.add(curNode);
            }
        }
    }

    @Override
    public List<OrganizationNode> getChooseNodes() {
        return chooseNodes;
    }

    @Override
    public void setChooseNodes(List<OrganizationNode> chooseNodes) {
        // Keeps the caller's list itself, not a copy, and rebuilds the parent ids from it.
        this.chooseNodes = chooseNodes;
        parentChooseNodes.clear();
        for (OrganizationNode node : chooseNodes) {
            if (node.getParent() != null) {
                parentChooseNodes.add(node.getParent().getId());
            }
        }
    }

    @Override
    public OrganizationNode getCrumbNode(int position) {
        // Throws IndexOutOfBoundsException for a position outside the path, and
        // NullPointerException before setCurNode has ever run.
        return crumbNodes.get(position);
    }

    @Override
    public List<OrganizationNode> getCrumbNodes() {
        return crumbNodes;
    }

    @Override
    public boolean toggleChoose(OrganizationNode node){
        if (chooseNodes.contains(node)){
            return cancelChoose(node);
        }else {
            return choose(node);
        }
    }

    @Override
    public boolean cancelChoose(OrganizationNode node){
        if (!chooseNodes.contains(node))return false;
        chooseNodes.remove(node);
        // List.remove(Object) drops only the first matching id, so a parent with another chosen
        // child stays blocked. For example, two chosen children of P give two P entries;
        // cancelling one leaves one.
        if (node.getParent() != null && parentChooseNodes.contains(node.getParent().getId())) {
            parentChooseNodes.remove(node.getParent().getId());
        }
        return true;
    }

    @Override
    public boolean choose(OrganizationNode node){
        // A rejected node leaves both lists unchanged.
        if (!canChoose(node))return false;
        chooseNodes.add(node);
        if (node.getParent() != null) {
            parentChooseNodes.add(node.getParent().getId());
        }
        return true;
    }

    @Override
    public List<OrganizationNode> getChildNode(OrganizationNode curNode){
        try {
            return OrganizationBean.getInstance().getChildrenDepart(curNode);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A database failure shows up as an empty level rather than an error.
        return new ArrayList<>();
    }

    @Override
    public OrganizationNode preDepart(){
        // At the root, or before any setCurNode, this returns null and leaves curNode unchanged;
        // the breadcrumb list is never changed here.
        if (curNode != null && curNode.getParent() != null) {
            curNode = curNode.getParent();
            return curNode;
        }
        return null;
    }

    @Override
    public boolean isChoose(OrganizationNode node){
        return chooseNodes.contains(node);
    }

    /**
     * 判断是否可点
     * @param node
     * @return
     */
    @Override
    public boolean canChoose(OrganizationNode node){
        if (parentChooseNodes.contains(node.getId())){ //如果是上级部门，禁止点击
            return false;
        }
        // For example, with limit 3 and three nodes chosen, a fourth node returns false, while any
        // of the three returns true so it can still be unchecked.
        if (chooseNodes.size() >= limit){ //如果选择部门达到上限，只能点击已选部门
            return chooseNodes.contains(node);
        }else {
            return true;
        }
    }

    @Override
    public boolean canSelect(OrganizationNode node) {
        // A chosen node cannot be opened to browse its children; any unchosen node can.
        return !chooseNodes.contains(node);
    }

    @Override
    public void clearChoose(){
        // The parent records are cleared too; otherwise the parents of the cleared choices would
        // stay blocked.
        chooseNodes.clear();
        parentChooseNodes.clear();
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int getLimit() {
        return limit;
    }
}
