/*
 * Tree node record whose annotations mark which fields act as node id, parent id, label and level.
 * The constructor fills only those four. Length and desc stay 0 and null, and no accessors are
 * declared.
 */
package com.dalberex.accountant.bean;

import com.dalberex.accountant.widget.treelistview.TreeNodeGrade;
import com.dalberex.accountant.widget.treelistview.TreeNodeId;
import com.dalberex.accountant.widget.treelistview.TreeNodeLabel;
import com.dalberex.accountant.widget.treelistview.TreeNodePid;

public class FileBean {
    /** _id 节点id */
    @TreeNodeId
    private int _id;
    /** parentId 父节点id */
    @TreeNodePid
    private int parentId;
    /** label 节点名字 */
    @TreeNodeLabel
    private String name;
    /** 节点层级 */
    @TreeNodeGrade
    private String grade;
    private long length;
    private String desc;

    /**
     * The label argument is stored in the name field, which carries the label annotation.
     */
    public FileBean(int _id, int parentId, String label, String grade) {
        super();
        this._id = _id;
        this.parentId = parentId;
        this.name = label;
        this.grade = grade;
    }
}
