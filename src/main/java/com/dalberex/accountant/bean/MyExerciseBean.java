/*
 * Exercise tree node: besides the annotated id, parent id, label and level, it carries a total,
 * also annotated, and all five are set by the constructor. No getters or setters are declared.
 */
package com.dalberex.accountant.bean;

import com.dalberex.accountant.widget.treelistview.TreeNodeGrade;
import com.dalberex.accountant.widget.treelistview.TreeNodeId;
import com.dalberex.accountant.widget.treelistview.TreeNodeLabel;
import com.dalberex.accountant.widget.treelistview.TreeNodePid;
import com.dalberex.accountant.widget.treelistview.TreeNodeTotal;

public class MyExerciseBean {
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
    /** 当前模拟总数 */
    @TreeNodeTotal
    private String total;

    /**
     * The constructor does not set this field, so it stays null.
     */
    private String SubName;

    public MyExerciseBean(int _id, int parentId, String label, String grade, String total) {
        super();
        this._id = _id;
        this.parentId = parentId;
        this.name = label;
        this.grade = grade;
        this.total = total;
    }
}
