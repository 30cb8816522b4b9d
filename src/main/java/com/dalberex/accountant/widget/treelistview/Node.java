/*
 * Holds one tree entry, its parent link and its ordered children. Level, leaf state and visibility
 * are worked out by walking these links on each call rather than stored. Expansion is the only
 * flag. Collapsing cascades through the whole subtree, and a node is visible only while every
 * ancestor is expanded.
 */
package com.dalberex.accountant.widget.treelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点，由带 TreeNode* 注解的 bean 生成
 */
public class Node {
    /** 展开、收起的节点图标；叶子节点为 -1，由行显示层级图标 */
    private static final int ICON_EXPANDED = android.R.drawable.arrow_up_float;
    private static final int ICON_COLLAPSED = android.R.drawable.arrow_down_float;

    private int id;
    private int pId;
    private String name;
    private String grade;
    private String total;
    private boolean expand;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    Node(int id, int pId, String name, String grade, String total) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.grade = grade;
        this.total = total;
    }

    public int getId() {
        return id;
    }

    int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public String getGrade() {
        return grade;
    }

    public String getTotal() {
        return total;
    }

    /**
     * @return 可展开节点的展开/收起图标，叶子节点返回 -1
     */
    public int getIcon() {
        if (isLeaf()) {
            return -1;
        }
        // A non-leaf node gets the up arrow while expanded and the down arrow while collapsed.
        return expand ? ICON_EXPANDED : ICON_COLLAPSED;
    }

    /** 顶层为 0 */
    int getLevel() {
        // Counts parent links up to a root, so a root's grandchild is level 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    boolean isLeaf() {
        return children.isEmpty();
    }

    boolean isExpand() {
        return expand;
    }

    /** 收起时子孙节点一并收起 */
    void setExpand(boolean expand) {
        this.expand = expand;
        // Expanding changes only this node, so its children reopen collapsed.
        if (!expand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    /** 所有上级节点都展开时才显示 */
    boolean isVisible() {
        return parent == null || (parent.isExpand() && parent.isVisible());
    }

    void addChild(Node child) {
        child.parent = this;
        children.add(child);
    }

    List<Node> getChildren() {
        return children;
    }
}
